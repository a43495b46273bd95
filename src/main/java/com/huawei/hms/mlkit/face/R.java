package com.huawei.hms.mlkit.face;

public final class R {

    public static final class color {

        public static final int colorAccent = 0x7f06003e;
        public static final int colorPrimary = 0x7f06003f;
        public static final int colorPrimaryDark = 0x7f060040;
    }

    public static final class drawable {

        public static final int ic_launcher_background = 0x7f08018f;
        public static final int ic_launcher_foreground = 0x7f080190;
    }

    public static final class mipmap {

        public static final int ic_launcher = 0x7f0e0000;
        public static final int ic_launcher_round = 0x7f0e0001;
    }

    public static final class raw {

        public static final int ml_face_contour = 0x7f110000;
        public static final int ml_face_isface = 0x7f110001;
        public static final int ml_face_landmark = 0x7f110002;
        public static final int ml_face_mnet = 0x7f110003;
        public static final int ml_face_pose = 0x7f110004;
        public static final int version = 0x7f110005;
    }

    public static final class string {

        public static final int app_name = 0x7f120044;
    }
}
