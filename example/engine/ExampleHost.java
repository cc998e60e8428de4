package engine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

/** The start: runs the calls file named by -Dcalls against the real modules and prints every answer. */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {

    @Test
    public void run() throws Exception {
        Host host = new Host(System.out::println);
        // The calls file defaults to example/calls.txt, relative to the working directory; each
        // line is echoed before its answers.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "example/calls.txt")))) {
            System.out.println("> " + line);
            host.run(line);
        }
        host.close();
    }
}
