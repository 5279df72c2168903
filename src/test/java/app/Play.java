/*
 * Runs each element of the -Dcalls array through the bridge after serializing it back to JSON
 * text, and idles half a second after each call. All answers are collected first and printed after
 * the last call, so they come before the script lines in the output.
 */
package app;

import com.alibaba.fastjson.JSON;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * The start command: starts app.AppActivity under Robolectric and plays the game script's part.
 * Each call of the JSON array in -Dcalls goes through the script's entry; background work and the
 * main looper run, then each answer and the scripts that the engine received are printed.
 * The plain test run leaves it out (its name is not a test's).
 */
public class Play extends AppTestSupport {

    @Test
    public void play() {
        List<String> answers = new ArrayList<>();
        // Without -Dcalls the array is empty, and only the scripts received during startup are
        // printed.
        for (Object call : JSON.parseArray(System.getProperty("calls", "[]"))) {
            String js = JSON.toJSONString(call);
            answers.add(js + " -> \"" + call(js) + "\"");
            long end = System.currentTimeMillis() + 500;
            // await returns only once the clock passes end, and runs the looper and background
            // work in the meantime.
            await(() -> System.currentTimeMillis() > end);
        }
        answers.forEach(System.out::println);
        for (String[] script : scripts()) {
            System.out.println("script " + script[0] + ": " + script[1]);
        }
    }
}
