package com.huawei.hms.mlsdk.face.face3d;

import android.graphics.PointF;
import android.graphics.Rect;

import com.huawei.hms.mlsdk.common.MLPosition;
import com.huawei.hms.mlsdk.internal.client.Objects;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ML3DFace {
    /**
     * Key point type for get3DKeyPoints that returns five face key points: left and right
     * eyes, nose, left and right corners of the mouth, built from key points 36, 39, 42, 45, 30, 48 and 54.
     */
    public static final int LANDMARK_FIVE = 0;

    /**
     * Seven indices yield five points. Positions 0–1 and 2–3 are corner pairs that are averaged
     * into one eye point each, and positions 4–6 are used as they are. getFiveKeypoint reads them
     * by position, so the order must not change.
     */
    public static final int[] FIVE_KEY_POINTS_INDEX = {36, 39, 42, 45, 30, 48, 54};

    public int trackingId;

    public PointF coordinatePoint;

    public float width;

    public float height;

    public float face3DEulerX;

    public float face3DEulerY;

    public float face3DEulerZ;

    public List<MLPosition> all3dvertexs;

    public List<MLPosition> face3DKeypoints;

    public float[] face3DParams;

    public Rect border;

    public String mBaseObj;

    public ML3DFace(int trackingId, PointF coordinatePoint, float width, float height, float face3DEulerX, float face3DEulerY,
                    float face3DEulerZ, List<MLPosition> all3dvertexs, List<MLPosition> face3DKeypoints,
                    float[] face3DParams, String baseObj) {
        this.trackingId = trackingId;
        this.coordinatePoint = coordinatePoint;
        this.width = width;
        this.height = height;
        this.face3DEulerX = face3DEulerX;
        this.face3DEulerY = face3DEulerY;
        this.face3DEulerZ = face3DEulerZ;
        this.all3dvertexs = all3dvertexs;
        this.face3DKeypoints = face3DKeypoints;
        this.face3DParams = face3DParams;
        this.mBaseObj = baseObj;
        // The casts truncate toward zero. For example, x = 10.7 and width = 20.6 give left 10 and
        // right 31, since 31.3 truncates to 31. A null coordinatePoint throws here.
        this.border = new Rect(
                (int) coordinatePoint.x,
                (int) coordinatePoint.y,
                (int) (coordinatePoint.x + width),
                (int) (coordinatePoint.y + height));
    }

    /**
     * An empty list is returned only when face3DKeypoints has no entries. A non-empty list with 55
     * or fewer entries throws IndexOutOfBoundsException, because index 54 is read. A null list
     * throws NullPointerException.
     */
    private List<MLPosition> getFiveKeypoint() {
        if (face3DKeypoints.isEmpty()) {
            return Collections.emptyList();
        }
        List<MLPosition> list = new ArrayList<>();
        // Each eye is the midpoint of its two corner points.
        MLPosition left = face3DKeypoints.get(FIVE_KEY_POINTS_INDEX[0]);
        MLPosition right = face3DKeypoints.get(FIVE_KEY_POINTS_INDEX[1]);
        // Each axis is averaged separately. For example, x values of 100 and 120 give 110.
        list.add(
                new MLPosition(
                        ((left.getX() + right.getX()) / 2),
                        ((left.getY() + right.getY()) / 2),
                        ((left.getZ() + right.getZ()) / 2)));
        left = face3DKeypoints.get(FIVE_KEY_POINTS_INDEX[2]);
        right = face3DKeypoints.get(FIVE_KEY_POINTS_INDEX[3]);
        list.add(
                new MLPosition(
                        ((left.getX() + right.getX()) / 2),
                        ((left.getY() + right.getY()) / 2),
                        ((left.getZ() + right.getZ()) / 2)));
        list.add(face3DKeypoints.get(FIVE_KEY_POINTS_INDEX[4]));
        list.add(face3DKeypoints.get(FIVE_KEY_POINTS_INDEX[5]));
        list.add(face3DKeypoints.get(FIVE_KEY_POINTS_INDEX[6]));
        return list;
    }

    /**
     * Obtain all 3D vertices of the face.
     *
     * @return List the vertices, or an empty list if there are none
     */
    public List<MLPosition> get3DAllVertexs() {
        // A null list yields a new mutable empty list. Otherwise the stored list itself is
        // returned, so changes made by the caller show up in this face.
        if (all3dvertexs == null) {
            return new ArrayList<>();
        } else {
            return all3dvertexs;
        }
    }

    /**
     * Obtain the Euler angle of the face around the x axis.
     *
     * @return float
     */
    public float get3DFaceEulerX() {
        return face3DEulerX;
    }

    /**
     * Obtain the Euler angle of the face around the y axis.
     *
     * @return float
     */
    public float get3DFaceEulerY() {
        return face3DEulerY;
    }

    /**
     * Obtain the Euler angle of the face around the z axis.
     *
     * @return float
     */
    public float get3DFaceEulerZ() {
        return face3DEulerZ;
    }

    public List<MLPosition> get3DKeyPoints(int type) {
        // Only LANDMARK_FIVE (0) is supported. Any other type returns an immutable empty list.
        if (type != 0) {
            return Collections.emptyList();
        }
        return getFiveKeypoint();
    }

    /**
     * Fill a 4x4 projection matrix from the face parameters and the near and far planes.
     *
     * @param projectMatrix the matrix to fill
     * @param znear near plane
     * @param zfar far plane
     */
    public void get3DProjectionMatrix(float[] projectMatrix, float znear, float zfar) {
        // projectMatrix needs at least 16 slots and face3DParams at least 22. If znear equals
        // zfar, the division gives an infinite value, and entries 10 and 11 become non-finite.
        // With znear = 1 and zfar = 3, inverseDepth is -0.5, entry 10 is -2 and entry 11 is -3.
        double inverseDepth = 1.0 / (znear - zfar);
        projectMatrix[0] = face3DParams[16];
        projectMatrix[1] = face3DParams[17];
        projectMatrix[2] = face3DParams[18];
        projectMatrix[3] = 0.0f;
        projectMatrix[4] = face3DParams[19];
        projectMatrix[5] = face3DParams[20];
        projectMatrix[6] = face3DParams[21];
        projectMatrix[7] = 0.0f;
        projectMatrix[8] = 0.0f;
        projectMatrix[9] = 0.0f;
        projectMatrix[10] = (float) ((zfar + znear) * inverseDepth);
        projectMatrix[11] = (float) (2.0 * zfar * znear * inverseDepth);
        projectMatrix[12] = 0.0f;
        projectMatrix[13] = 0.0f;
        projectMatrix[14] = -1.0f;
        projectMatrix[15] = 0.0f;
    }

    /**
     * Fill a 4x4 view matrix from the face parameters.
     *
     * @param viewMatrix the matrix to fill
     */
    public void get3DViewMatrix(float[] viewMatrix) {
        // viewMatrix needs 16 slots and face3DParams at least 37. Params 25–33 fill the upper 3x3
        // block row by row, params 34–36 fill the last column, and the bottom row is fixed at 0,
        // 0, 0, 1.
        viewMatrix[0] = face3DParams[25];
        viewMatrix[1] = face3DParams[26];
        viewMatrix[2] = face3DParams[27];
        viewMatrix[3] = face3DParams[34];
        viewMatrix[4] = face3DParams[28];
        viewMatrix[5] = face3DParams[29];
        viewMatrix[6] = face3DParams[30];
        viewMatrix[7] = face3DParams[35];
        viewMatrix[8] = face3DParams[31];
        viewMatrix[9] = face3DParams[32];
        viewMatrix[10] = face3DParams[33];
        viewMatrix[11] = face3DParams[36];
        viewMatrix[12] = 0.0f;
        viewMatrix[13] = 0.0f;
        viewMatrix[14] = 0.0f;
        viewMatrix[15] = 1.0f;
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this)
                .attribute("boundingBox", border)
                .attribute("trackingId", trackingId)
                .attribute("face3DEulerX", face3DEulerX)
                .attribute("face3DEulerY", face3DEulerY)
                .attribute("face3DEulerZ", face3DEulerZ)
                .attribute("all3dvertexs", all3dvertexs)
                .attribute("face3DKeypoints", face3DKeypoints)
                .toString();
    }
}
