// Stand-in for the AHTranslator library: texts for the device's language from a translation file,
// where a line "[xx]" opens language xx and "key=text" lines follow; a key without one stays as is.
package de.amberhome.locale;

import anywheresoftware.b4a.objects.streams.File;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

public class AHTranslator {
    private final HashMap<String, String> texts = new HashMap<>();

    public void Initialize2(String dir, String fileName, String language) throws Exception {
        texts.clear();
        String section = "";
        try (BufferedReader r = new BufferedReader(new InputStreamReader(File.OpenInput(dir, fileName), StandardCharsets.UTF_8))) {
            for (String line; (line = r.readLine()) != null; ) {
                if (line.startsWith("["))
                    section = line.substring(1, line.indexOf(']'));
                else if (section.equals(language) && line.contains("=") && !line.startsWith("#"))
                    texts.put(line.substring(0, line.indexOf('=')), line.substring(line.indexOf('=') + 1));
            }
        }
    }

    public String GetText(String key) {
        return texts.getOrDefault(key, key);
    }
}
