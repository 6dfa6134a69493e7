/*
 * Runs this class through JUnitCore so that the Robolectric runner hosts the activity, then walks
 * the activity's view tree depth-first from the decor view and prints each visible field's hint,
 * each button's text and each non-empty text. A failed run prints its stack traces and exits with
 * status 1.
 */
package com.talvavex.shop.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start, not a test: runs the launcher activity under Robolectric, the host here, against the
 * shop server at ShopRequest.serverUrl, and prints what its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    public static void main(String[] args) {
        // Calling show() straight from main would skip the RunWith runner, so Robolectric would
        // never set up the Android environment that setupActivity needs.
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void show() {
        StartActivity activity = Robolectric.setupActivity(StartActivity.class);
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // An invisible or gone view returns before its children are visited, so a hidden group
        // hides its whole subtree from the output.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // EditText and Button both extend TextView, so they must be checked first, or they would
        // fall into the plain-text branch. A field prints its hint, not what has been typed into
        // it.
        if (view instanceof EditText) {
            System.out.println("field: " + ((EditText) view).getHint());
        } else if (view instanceof Button) {
            System.out.println("button: " + ((Button) view).getText());
        } else if (view instanceof TextView && ((TextView) view).length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
