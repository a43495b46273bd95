/*
 * Round-trips a JsonBean subclass through GsonUtils and through an EventDataFormatter built by
 * JsonConfigBuilder. It checks that the custom-field map stays out of the output, that markup
 * characters are written as they are, and that addJsonInfo builds an object one pair at a time. It
 * also checks that NaN survives once special floats are enabled, and that a value of the wrong
 * type raises JsonFormatException.
 */
package com.huawei.hms.videoeditor.apk.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.huawei.hvi.ability.component.json.JsonBean;
import com.huawei.hvi.ability.util.GsonUtils;

import org.junit.Test;

/**
 * JSON round trips through the Gson facade the way the hvi and sdk callers build and use it.
 */
public class EventDataFormatterTest {
    /**
     * Gson reads and writes the public fields. The base class contributes the custom-field map,
     * which must not appear in the JSON.
     */
    public static class Bean extends JsonBean {
        public String name;
        public int count;
        public float ratio;
    }

    @Test
    public void gsonUtilsRoundTripsBeanWithoutUnserializedFields() {
        Bean bean = new Bean();
        bean.name = "<a&b>";
        bean.count = 3;
        // Fills the base class's custom-field map so the next assertion can show that the map is
        // left out of the output.
        bean.fetchAllCustomField().put("k", "v");

        String json = GsonUtils.toJson(bean);
        assertFalse(json, json.contains("allCustomField"));
        // The angle brackets and ampersand appear as they are, so the output is not HTML-escaped.
        assertTrue(json, json.contains("<a&b>"));
        Bean back = GsonUtils.fromJson(json, Bean.class);
        assertEquals("<a&b>", back.name);
        assertEquals(3, back.count);

        // A null source starts a new object, and each call returns the JSON with one more pair:
        // null, then {"age":18}, then {"age":18,"name":"demo"}.
        String info = GsonUtils.addJsonInfo(GsonUtils.addJsonInfo(null, "age", 18), "name", "demo");
        assertEquals("{\"age\":18,\"name\":\"demo\"}", info);
        assertEquals(18, GsonUtils.getJsonValue(info, "age").intValue());
    }

    @Test
    public void projectFormatterKeepsNaNAndBadJsonThrowsFormatException() {
        JsonConfigBuilder builder = new JsonConfigBuilder();
        // This switch lets NaN be written, so ratio can come back as NaN after the round trip.
        builder.serializeSpecialFloatingPointValues();
        EventDataFormatter gson = builder.create();
        Bean bean = new Bean();
        bean.ratio = Float.NaN;
        assertTrue(Float.isNaN(gson.fromJson(gson.toJson(bean), Bean.class).ratio));

        try {
            new EventDataFormatter().fromJson("{\"count\":\"x\"}", Bean.class);
            fail();
        } catch (JsonFormatException expected) {
            // a value of the wrong type is a syntax error of the document
        }
    }
}
