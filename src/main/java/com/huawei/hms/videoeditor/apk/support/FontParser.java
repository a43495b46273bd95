/*
 * Reads one JSON object into a FontMetadata. Each key is matched by its index in a fixed name
 * list, and any other key is skipped together with its value.
 */
package com.huawei.hms.videoeditor.apk.support;

import java.io.IOException;

public class FontParser {
    /**
     * The order of these names fixes the indices that parse tests: 0 is family, 1 is name, 2 is
     * style and 3 is ascent.
     */
    public static final JsonReader.JsonOptions FIELD_NAMES = JsonReader.JsonOptions.of("fFamily", "fName", "fStyle", "ascent");

    public static FontMetadata parse(JsonReader jsonReader) throws IOException {
        // Keys missing from the object leave these defaults, null strings and zero ascent. A
        // repeated key keeps its last value.
        float ascent = 0.0f;
        String family = null;
        String style = null;
        String name = style;
        jsonReader.beginObject();
        while (jsonReader.hasNext()) {
            int index = jsonReader.selectName(FIELD_NAMES);
            if (index == 0) {
                family = jsonReader.nextString();
            } else if (index == 1) {
                name = jsonReader.nextString();
            } else if (index == 2) {
                style = jsonReader.nextString();
            } else if (index != 3) {
                jsonReader.skipName();
                jsonReader.skipValue();
            } else {
                ascent = (float) jsonReader.nextDouble();
            }
        }
        jsonReader.endObject();
        return new FontMetadata(family, name, style, ascent);
    }
}
