package com.huawei.videoeditor.materials.template.operation.response;

/**
 * Delete an template Bean
 *
 */
public class TemplateDeleteResp extends TemplateBaseResp {
}
