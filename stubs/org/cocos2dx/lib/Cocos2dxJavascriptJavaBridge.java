// Stand-in for the Cocos2d-x engine's Java-to-script bridge. There is no script engine here:
// each script the app sends to the game is printed on one line of standard output and kept in
// a list, so a run and the tests can see what the app told the game.
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.List;

public final class Cocos2dxJavascriptJavaBridge {

    private static final List<String> EVALUATED = new ArrayList<>();

    private Cocos2dxJavascriptJavaBridge() {
    }

    public static void evalString(String script) {
        synchronized (EVALUATED) {
            EVALUATED.add(script);
        }
        System.out.println("evalString: " + script);
    }

    /** The scripts received so far, oldest first (a copy). */
    public static List<String> evaluated() {
        synchronized (EVALUATED) {
            return new ArrayList<>(EVALUATED);
        }
    }

    public static void clearEvaluated() {
        synchronized (EVALUATED) {
            EVALUATED.clear();
        }
    }
}
