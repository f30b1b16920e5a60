/*
 * Runs the app as one scripted session: step names come from the whitespace-separated steps system
 * property and go to the host one at a time, in order. After each step the test prints a 1-based
 * status line and saves a screenshot whose file number matches that line.
 */
package com.calvefen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command (see README): launches the app under Robolectric with AppHost playing the
 * host's part, performs the steps of -Dsteps in order, and after each prints a status line and
 * writes target/run/step-N.png of the front screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {

    @Test
    public void run() throws Exception {
        AppHost host = new AppHost();
        host.bKeepFiles = true;
        host.start();
        String strSteps = System.getProperty("steps", "").trim();
        // An empty property gives no steps, because splitting an empty string would yield one
        // empty step. For example, " a  b " trims and splits on whitespace runs into [a, b].
        String[] steps = strSteps.isEmpty() ? new String[0] : strSteps.split("\\s+");
        for (int i = 0; i < steps.length; i++) {
            host.step(steps[i]);
            System.out.println("step " + (i + 1) + " " + steps[i] + " -> " + host.status());
            host.saveScreenshot(new File("target/run/step-" + (i + 1) + ".png"));
        }
    }
}
