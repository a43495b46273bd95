package com.huawei.videoeditor.materials.template.utils;

/**
 * Template constants
 */

public class TemplateConstants {
    /**
     * template project json name.
     */
    public static final String TEMPLATE_PROPERTY_JSON = "template.json";

    /**
     * cloud relay material property json name.
     */
    public static final String TEMPLATE_RELAY_PROPERTY_JSON = "relay.json";

    /**
     * cloud relay material property json file path.
     */
    public static final String TEMPLATE_RELAY_PROPERTY_DIR = "relay";

    /**
     * ai face material property json name.
     */
    public static final String TEMPLATE_AI_FACE_PROPERTY_JSON = "ai_face.json";

    /**
     * ai face material property json file path.
     */
    public static final String TEMPLATE_AI_FACE_PROPERTY_DIR = "ai_face";
}
