package com.talnovel.dgx;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import backendstub.BackendStub;

/**
 * Starts the app from its launcher under Robolectric, with the backend stand-in running, and lets a
 * person use it from standard input. After each line it prints the screen again.
 * <pre>
 *   click KEY        click the view with that id name or text
 *   type KEY TEXT    type TEXT into the field with that id name (or the shown web page's form field)
 *   swipe KEY [ITEM] swipe the list row holding KEY open and tap its menu item ITEM (index or title, default 0)
 *   back             press Back
 *   home             press Home: the app goes to the background until a screen opens
 *   wait [MS]        wait for server replies (default 1000 ms), drawing the screen as time passes
 *   png FILE         save the screen as a PNG
 *   start CLASS [KEY=VALUE ...]      start an activity by intent with those extras (KEY:int=3 ...)
 *   broadcast ACTION [KEY=VALUE ...] send a broadcast (or to the receiver class ACTION names)
 *   pick FILE        answer the app's request for a picture (album, camera, crop) with that file
 *   web [URL]        open URL in the shown web page (default: send the page's form)
 *   quit
 * </pre>
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppConsole {

    public static void main(String[] args) {
        System.exit(new JUnitCore().run(AppConsole.class).wasSuccessful() ? 0 : 1);
    }

    /** The extras after the command and its class or action. */
    private static String[] rest(String line) {
        String[] all = line.trim().split("\\s+");
        return java.util.Arrays.copyOfRange(all, 2, all.length);
    }

    /** Before the app starts, so that its HTTPS client trusts the stand-in's certificate. */
    @BeforeClass
    public static void startBackend() throws Exception {
        BackendStub.start();
    }

    @Test
    public void session() throws Exception {
        AppDriver driver = new AppDriver().launch();
        System.out.print(driver.dump());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            String[] words = line.trim().split("\\s+", 3);
            if (words.length < 2 && line.trim().matches("(start|broadcast|pick|png|type|swipe)")) {
                System.out.println("! " + words[0] + " needs an argument");
                continue;
            }
            try {
                switch (words[0]) {
                    case "click":
                        driver.click(line.trim().substring(6).trim());
                        break;
                    case "type":
                        driver.type(words[1], words.length > 2 ? words[2] : "");
                        break;
                    case "swipe":
                        driver.swipe(words[1], words.length > 2 ? words[2] : "0");
                        break;
                    case "back":
                        driver.back();
                        break;
                    case "home":
                        driver.background();
                        break;
                    case "wait":
                        driver.await(words.length > 1 ? Long.parseLong(words[1]) : 1000);
                        break;
                    case "start":
                        driver.start(words[1], rest(line));
                        break;
                    case "broadcast":
                        driver.broadcast(words[1], rest(line));
                        break;
                    case "pick":
                        driver.pick(words[1]);
                        break;
                    case "web":
                        driver.web(words.length > 1 ? words[1] : driver.form());
                        break;
                    case "png":
                        driver.png(words[1]);
                        System.out.println("saved " + words[1]);
                        break;
                    case "quit":
                        return;
                    case "":
                        break;
                    default:
                        System.out.println("commands: click KEY | type KEY TEXT | swipe KEY [ITEM] | back | home | wait [MS] | png FILE"
                                + " | start CLASS [KEY=VALUE ...] | broadcast ACTION [KEY=VALUE ...] | pick FILE | web [URL] | quit");
                        continue;
                }
            } catch (RuntimeException e) {
                System.out.println("! " + e.getMessage());
                continue;
            }
            System.out.print(driver.dump());
        }
    }
}
