package com.huawei.videoeditor.materials.template.operation.response;

/**
 * Template upload set resp Bean
 *
 */
public class TemplateUploadSetResp extends TemplateBaseResp {
}
