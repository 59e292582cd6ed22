/*
 * Checks the update and rate dialogs against a real HTTP server on a free local port. Each test
 * fills documents, starts MainActivity and inspects the fragments and dialogs the background read
 * leaves. The AsyncTask executor is swapped for one that runs in place, so start() returns with
 * both documents read and, after its idle, onPostExecute done.
 */
package com.selsanor.instant.read.thermometer;

import static com.selsanor.instant.read.thermometer.MainScreenTest.idle;
import static com.selsanor.instant.read.thermometer.MainScreenTest.start;
import static com.selsanor.instant.read.thermometer.MainScreenTest.startController;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

@RunWith(RobolectricTestRunner.class)
public class AppServerTest {
    HttpServer server;
    /**
     * Maps a request path to its body; a path with no entry is answered with 404.
     */
    final Map<String, String> documents = new HashMap<String, String>();

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, which is read back below to build appServer.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String document = documents.get(exchange.getRequestURI().getPath());
                byte[] body = document == null ? new byte[0] : document.getBytes("UTF-8");
                // For this server, a length of -1 means no body, while 0 would mean a chunked body
                // of unknown length; hence empty bodies are mapped to -1.
                exchange.sendResponseHeaders(document == null ? 404 : 200, body.length == 0 ? -1 : body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        MainActivity.appServer = "http://localhost:" + server.getAddress().getPort() + "/";
        // the documents are read in doInBackground: run it in place, so that a test sees its end
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
    }

    @After
    public void stopServer() {
        server.stop(0);
        // rateEnabled is static and outlives the activity, so a test that turned it on would
        // otherwise leak it into the next test.
        MainActivity.rateEnabled = false;
    }

    @Test
    public void newerVersionShowsTheUpdateDialog() {
        // vers 5 is above the app's version code; in the rate test, vers 1 raises no update
        // dialog.
        documents.put("/update.json", "{\"main\": {\"vers\": \"5\", \"pack\": \"com.example.newer\"}}");
        MainActivity activity = start();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("calceloldparking"));
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button opens the store page of the package named by pack.
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("http://play.google.com/store/apps/details?id=com.example.newer",
                shadowOf(activity).getNextStartedActivity().getDataString());
        // it comes back while the app is older
        assertNotSame(update, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void rateDialogShowsOnce() {
        documents.put("/update.json", "{\"main\": {\"vers\": \"1\", \"pack\": \"com.example.same\"}}");
        documents.put("/rate.json", "{\"main\": {\"vers\": \"2\", \"text\": \"Rate us?\"}}");
        MainActivity activity = start();
        // vers 1 is not newer, so no update fragment appears, while the rate document is shown
        // with its text.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("calceloldparking"));
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("rateDialog"));
        assertEquals("Rate us?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // A second start shows no rate dialog, so the first display is remembered beyond one
        // activity instance.
        assertNull(start().getSupportFragmentManager().findFragmentByTag("rateDialog"));
    }

    @Test
    public void noServerOrNoJsonShowsNothing() {
        // An HTML page and a cut-off object both fail to parse. Later, the stopped server makes
        // read return null, and in neither case does a dialog show.
        documents.put("/update.json", "<html>not found</html>");
        documents.put("/rate.json", "{\"main\": ");
        MainActivity activity = start();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("calceloldparking"));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("rateDialog"));

        server.stop(0);
        documents.put("/rate.json", "{\"main\": {\"vers\": \"2\", \"text\": \"Rate us?\"}}");
        activity = start();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("rateDialog"));
    }

    @Test
    public void updateDialogKeepsItsVersionsAcrossARecreate() {
        documents.put("/update.json", "{\"main\": {\"vers\": \"5\", \"pack\": \"com.example.newer\"}}");
        ActivityController<MainActivity> controller = startController();
        // With the document gone, the recreated activity's own read finds nothing. The dialog
        // found afterwards is therefore the one restored from saved state, and it must still carry
        // the package.
        documents.remove("/update.json");
        controller.recreate();
        idle();
        MainActivity activity = controller.get();
        DialogFragment update = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("calceloldparking");
        ((AlertDialog) update.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("http://play.google.com/store/apps/details?id=com.example.newer",
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void readsThatEndAfterARecreateOrALeaveShowTheirDialogsOnReturn() {
        documents.put("/update.json", "{\"main\": {\"vers\": \"5\", \"pack\": \"com.example.newer\"}}");
        documents.put("/rate.json", "{\"main\": {\"vers\": \"2\", \"text\": \"Rate us?\"}}");
        // Queues each background read instead of running it, so the test chooses when each ends
        // relative to the lifecycle.
        final List<Runnable> reads = new ArrayList<Runnable>();
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                reads.add(command);
            }
        });
        ActivityController<MainActivity> controller = startController();
        controller.recreate();
        // reads[0] belongs to the first activity, destroyed by the recreate, so its result is
        // dropped. reads[1] is the recreated activity's read, finished below after that activity's
        // state has been saved.
        reads.get(0).run();
        idle();
        controller.pause().saveInstanceState(new Bundle()).stop();
        reads.get(1).run();
        idle();
        controller.restart().resume();
        idle();
        assertNotNull(controller.get().getSupportFragmentManager().findFragmentByTag("calceloldparking"));
        assertNotNull(controller.get().getSupportFragmentManager().findFragmentByTag("rateDialog"));
        assertEquals("Rate us?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
