/*
 * Response holder that adds one TemplateLikeData payload to the base result code and message.
 */
package com.huawei.videoeditor.materials.template.operation.response;

/**
 * Result of a like or download count: the new count as text.
 */
public class TemplateOperationResp extends TemplateBaseResp {
    /**
     * Has no default and stays null unless set, so callers should check it before reading
     * evaluate.
     */
    public TemplateLikeData data;

    public TemplateLikeData getData() {
        return data;
    }

    public void setData(TemplateLikeData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "TemplateOperationResp{" + "retCode=" + retCode + ", retMsg='" + retMsg + '\'' + ", data=" + data
            + '}';
    }

    /**
     * The count after the operation.
     */
    public static class TemplateLikeData {
        /**
         * A string, not a number; parse it before doing arithmetic, for example "12" to 12.
         */
        public String evaluate;

        public String getEvaluate() {
            return evaluate;
        }

        public void setEvaluate(String evaluate) {
            this.evaluate = evaluate;
        }

        @Override
        public String toString() {
            return "TemplateLikeData{" + "evaluate='" + evaluate + '\'' + '}';
        }
    }
}
