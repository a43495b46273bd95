package com.huawei.hms.videoeditor.generate.template.bean;

/**
 * 模板生成的常量类
 *
 */
public class TemplateGenerateConstant {

    //判断云侧模板删除权限
    public final static String TEMPLATE_ALLOW_DELETE_CODE = "Petals clip modules delete is allowed!";
    //判断云侧模板上传权限
    public final static String TEMPLATE_ALLOW_UPLOAD_CODE = "Petals clip is very good!";
    //判断云侧模板权限
    public final static String TEMPLATE_SP_PERMISSION_NAME = "HW_Template_permission";
}
