package com.huawei.hms.videoeditor.sdk.asset;

import com.huawei.hms.videoeditor.sdk.IDraftAbility;
import com.huawei.hms.videoeditor.sdk.bean.HVEPosition2D;
import com.huawei.hms.videoeditor.sdk.bean.HVERational;
import com.huawei.hms.videoeditor.sdk.bean.HVERelativeSize;
import com.huawei.hms.videoeditor.sdk.bean.HVESize;
import com.huawei.hms.videoeditor.sdk.engine.rendering.RenderManager;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataEditAbility;
import com.huawei.hms.videoeditor.sdk.util.ImageUtil;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;

import java.util.Arrays;
import java.util.List;

/**
 * Holds one asset's placement on the canvas. Size and position may be stored as pending relative
 * values, which getSize and getPosition turn into pixels on first call and then discard.
 */
public class EditAbility implements HVEEditAble, IDraftAbility<HVEDataEditAbility> {
    public static final String TAG = "EditAbility";

    /**
     * The width of the canvas.
     */
    public int mCanvasWidth = 0;
    /**
     * The height of the canvas.
     */
    public int mCanvasHeight = 0;

    /**
     * The upper left corner coordinate of a rectangle.
     */
    public HVEPosition2D mLeftTop;

    /**
     * The upper right corner coordinate of a rectangle.
     */
    public HVEPosition2D mRightTop;

    /**
     * The lower left corner coordinate of a rectangle.
     */
    public HVEPosition2D mLeftBottom;

    /**
     * The lower right corner coordinate of a rectangle.
     */
    public HVEPosition2D mRightBottom;

    /**
     * The position of each clip（Unit：pixel）.
     */
    public HVEPosition2D mPosition2D;

    /**
     * The relative position.
     */
    public HVERelativeSize mRelativePosition;

    /**
     * The size of each segment,Width and height,Unit: Pixel.
     */
    public HVESize mSize;

    /**
     * The relative size, converted to an absolute size once the base size is known.
     */
    public HVERelativeSize mRelativeSize;
    /**
     * The canvas aspect ratio last used for resizing.
     */
    public HVERational mRational;

    /**
     * The original relative width and height ratio of the object before editing.
     */
    public HVERelativeSize mBaseRation;

    /**
     * The original relative position of the object before editing.
     */
    public HVERelativeSize mBasePosRation;

    /**
     * The original absolute width and height of the object before editing.
     */
    public HVESize mBaseSize;

    /**
     * The rotation angle of each clip.
     */
    public float mAngle;


    /**
     * Set the original relative width and height ratio of the object before editing.
     *
     * @param xRation Relative width.
     * @param yRation Relative height.
     */
    public void setBaseRation(float xRation, float yRation) {
        this.mBaseRation = new HVERelativeSize(xRation, yRation);
    }

    /**
     * Obtains the original relative width and height ratio of the object before editing.
     *
     * @return Relative width and height ratio.
     */
    public HVERelativeSize getBaseRation() {
        return mBaseRation;
    }

    /**
     * Obtain the original relative position of the image before editing.
     *
     * @return Relative position.
     */
    public HVERelativeSize getBasePosRation() {
        return mBasePosRation;
    }

    /**
     * Set the original relative position of the image before editing.
     *
     * @param xRation Relative width.
     * @param yRation Relative height.
     */
    public void setBasePosRation(float xRation, float yRation) {
        this.mBasePosRation = new HVERelativeSize(xRation, yRation);
    }

    /**
     * Set the original width and height of the object before editing.
     *
     * @param width  Width.
     * @param height Height.
     */
    public void setBaseSize(float width, float height) {
        this.mBaseSize = new HVESize(width, height);
    }

    /**
     * Obtain the original width and height of the object before editing.
     *
     * @return Width and height.
     */
    public HVESize getBaseSize() {
        return mBaseSize;
    }

    /**
     * Set the width and height of the canvas.
     *
     * @param width  width.
     * @param height Height.
     */
    public void setCanvasProperty(int width, int height) {
        mCanvasWidth = width;
        mCanvasHeight = height;
        SmartLog.i(TAG, "setCanvasProperty width: " + width + " height: " + height);
    }

    /**
     * Set the absolute position of an element.
     *
     * @param posX Horizontal position.
     * @param posY Vertical position.
     */
    @Override
    public void setPosition(float posX, float posY) {
        if (mPosition2D == null) {
            mPosition2D = new HVEPosition2D(posX, posY);
        } else {
            // Updated in place, so an object returned earlier by getPosition sees the new values.
            mPosition2D.x = posX;
            mPosition2D.y = posY;
        }
    }

    public void setRelativePosition(float xRation, float yRation) {
        if (mRelativePosition == null) {
            mRelativePosition = new HVERelativeSize(xRation, yRation);
        } else {
            mRelativePosition.xRation = xRation;
            mRelativePosition.yRation = yRation;
        }
    }

    /**
     * Obtain the position of an object.
     *
     * @return Position.
     */
    @Override
    public HVEPosition2D getPosition() {
        // With both canvas dimensions at zero no conversion is possible, so null is returned even
        // when a position was set.
        if (mCanvasWidth == 0 && mCanvasHeight == 0) {
            return null;
        }

        // A pending relative position is scaled once and then cleared. Later calls return the
        // stored pixel position. For example, 0.5/0.5 on a 1080x1920 canvas gives 540/960.
        if (mRelativePosition != null) {
            mPosition2D = new HVEPosition2D(mCanvasWidth * mRelativePosition.xRation,
                    mCanvasHeight * mRelativePosition.yRation);
            mRelativePosition = null;
        }

        return mPosition2D;
    }

    /**
     * Obtain the position of an object.
     *
     * @return Relative position.
     */

    public HVERelativeSize getRelativePosition() {
        if (null == mPosition2D) {
            return mRelativePosition;
        }

        // Reverses getPosition against the stored canvas. For example, 540/960 on 1080x1920 gives
        // 0.5/0.5.
        return new HVERelativeSize(mPosition2D.x / mCanvasWidth, mPosition2D.y / mCanvasHeight);
    }

    /**
     * Set the absolute size of an object.
     *
     * @param width  Absolute width.
     * @param height Absolute height.
     */
    @Override
    public void setSize(float width, float height) {
        // A zero dimension is ignored and the previous size is kept. Rounded results from resizing
        // that reach 0 are also dropped here.
        if (width == 0 || height == 0) {
            SmartLog.w(TAG, "setSize: The width and height value cannot be 0");
            return;
        }
        if (mSize == null) {
            mSize = new HVESize(width, height);
        } else {
            mSize.width = width;
            mSize.height = height;
        }
    }

    /**
     * Set the relative size of an object.
     *
     * @param xRation Relative width.
     * @param yRation Relative height.
     */
    public void setRelativeSize(float xRation, float yRation) {
        SmartLog.i(TAG, "setRelativeSize: " + xRation + " / " + yRation);
        if (mRelativeSize == null) {
            mRelativeSize = new HVERelativeSize(xRation, yRation);
        } else {
            mRelativeSize.xRation = xRation;
            mRelativeSize.yRation = yRation;
        }
    }

    /**
     * Obtain the relative size of an object.
     *
     * @return Relative size.
     */
    public HVERelativeSize getRelativeSize() {
        // Without both a pixel size and a base size, the pending relative size is returned as is,
        // possibly null.
        if (mSize == null || mBaseSize == null) {
            return mRelativeSize;
        }
        return new HVERelativeSize(mSize.width / mBaseSize.width, mSize.height / mBaseSize.height);
    }

    /**
     * Obtain the absolute size of an object.
     *
     * @return Absolute size.
     */
    @Override
    public HVESize getSize() {
        // Scales the base size once and clears the pending value. For example, base 1920x1080 with
        // 0.5/0.5 gives 960x540.
        if (mRelativeSize != null && mBaseSize != null) {
            mSize = new HVESize(mBaseSize.width * mRelativeSize.xRation, mBaseSize.height * mRelativeSize.yRation);
            mRelativeSize = null;
        }
        return mSize;
    }

    /**
     * Set the rotation angle of the image.
     *
     * @param angle Rotation angle.
     */
    @Override
    public void setRotation(float angle) {
        mAngle = angle;
    }

    /**
     * Obtain the rotation angle of the asset.
     *
     * @return Rotation angle.
     */
    @Override
    public float getRotation() {
        return mAngle;
    }

    /**
     * Obtain the four corner coordinates of a rectangle.
     *
     * @return Four corner coordinates of a rectangle.
     */
    @Override
    public List<HVEPosition2D> getRect() {
        // Corners are only recomputed when position and size exist. Otherwise the fields keep
        // their previous values.
        initRect();
        // Order is left-bottom, left-top, right-top, right-bottom, so consecutive entries share an
        // edge.
        return Arrays.asList(mLeftBottom, mLeftTop, mRightTop, mRightBottom);
    }

    /**
     * Check whether the rectangle coordinates overlap with the pointer coordinates.
     *
     * @return Result.
     */
    public boolean isMatchRect(HVEPosition2D position2D) {
        if (mPosition2D == null || mSize == null) {
            return false;
        }

        initRect();
        // Twice one half-triangle equals the area of the whole rotated rectangle.
        double totalArea = area(mLeftBottom, mLeftTop, mRightTop) * 2;

        double sumArea = 0;
        sumArea += area(position2D, mLeftBottom, mLeftTop);
        sumArea += area(position2D, mLeftTop, mRightTop);
        sumArea += area(position2D, mRightTop, mRightBottom);
        sumArea += area(position2D, mRightBottom, mLeftBottom);
        // A point inside the rectangle splits it into four triangles whose areas add up to the
        // rectangle's area. Outside, the sum is larger. The tolerance is 0.1% of the rectangle
        // area.
        boolean result = Math.abs(totalArea - sumArea) < (totalArea / 1000);
        SmartLog.d(TAG, "isMatchRect: " + result);
        return result;
    }

    /**
     * Used to set the size and position of the object asset.
     */
    public void resize(boolean isMainLane) {
        resizeByRationImpl(isMainLane);
    }

    /**
     * Used to set the size and position of the object asset.
     *
     * @param rational Canvas aspect ratio.
     */
    public void resizeByRation(HVERational rational, boolean isMainLane) {
        int width = RenderManager.getInstance().getWidth();
        int height = RenderManager.getInstance().getHeight();
        // Skips work only when the ratio matches the last one and the render size still equals the
        // canvas size stored by the previous resize.
        if (null != mRational && mRational.equals(rational) && width == mCanvasWidth && height == mCanvasHeight) {
            return;
        }
        mRational = rational;
        SmartLog.i(TAG, "resizeByRation: " + rational);
        resizeByRationImpl(isMainLane);
    }

    /**
     * Used to set the size and position of the object asset.
     */
    private void resizeByRationImpl(boolean isMainLane) {
        // All three base values are required. Until they are set, size and position are left
        // untouched.
        if (null == mBasePosRation || null == mBaseRation || null == mBaseSize) {
            SmartLog.e(TAG, "resizeByRationImpl mBasePosRation:" + mBasePosRation + ",mBaseRation:" + mBaseRation
                    + ",mBaseSize:" + mBaseSize);
            return;
        }
        int canvasWidth = RenderManager.getInstance().getWidth();
        int canvasHeight = RenderManager.getInstance().getHeight();
        float w;
        float h;
        // The centre is placed by the base relative position, scaled to the current render size.
        setPosition(canvasWidth * mBasePosRation.xRation, canvasHeight * mBasePosRation.yRation);
        // A main-lane asset that spans the full width or height is fitted by
        // ImageUtil.correctionWH instead of the ratio rules below. The comparison with 1 is exact.
        if (isMainLane && (mBaseRation.xRation == 1 || mBaseRation.yRation == 1)) {
            float[] arr = ImageUtil.correctionWH((float) canvasWidth, (float) canvasHeight, (int) mBaseSize.width,
                    (int) mBaseSize.height);
            w = arr[0];
            h = arr[1];
            setSize(Math.round(w), Math.round(h));
            setCanvasProperty(canvasWidth, canvasHeight);
            return;
        }

        // On a portrait canvas the width follows the base width ratio and the height keeps the
        // base aspect. For example, canvas 1080x1920, xRation 0.5, base 400x200 gives 540x270.
        if (canvasWidth < canvasHeight) {
            w = canvasWidth * mBaseRation.xRation;
            h = w / (mBaseSize.width / mBaseSize.height);
        } else {
            // On a landscape or square canvas the height drives. For example, canvas 1920x1080,
            // yRation 0.5, base 400x200 gives 1080x540.
            h = canvasHeight * mBaseRation.yRation;
            w = h / (mBaseSize.height / mBaseSize.width);
        }

        setSize(Math.round(w), Math.round(h));
        // Stored after sizing so that resizeByRation can detect an unchanged render size next
        // time.
        setCanvasProperty(canvasWidth, canvasHeight);
    }

    /**
     * Deep copy.
     *
     * @return Result.
     */
    public EditAbility copy() {
        EditAbility editAbility = new EditAbility();
        // The getters used here can convert this object's pending relative size and position into
        // pixels as a side effect.
        if (null != getBaseRation()) {
            editAbility.setBaseRation(getBaseRation().xRation, getBaseRation().yRation);
        }
        if (null != getBasePosRation()) {
            editAbility.setBasePosRation(getBasePosRation().xRation, getBasePosRation().yRation);
        }
        if (null != getRelativeSize()) {
            editAbility.setRelativeSize(getRelativeSize().xRation, getRelativeSize().yRation);
        }
        if (null != getRelativePosition()) {
            editAbility.setRelativePosition(getRelativePosition().xRation, getRelativePosition().yRation);
        }
        if (null != getSize()) {
            // The copied pixel size is rounded to whole pixels. A dimension that rounds to 0 is
            // not copied.
            editAbility.setSize(Math.round(getSize().width), Math.round(getSize().height));
        }
        if (null != getBaseSize()) {
            editAbility.setBaseSize(getBaseSize().width, getBaseSize().height);
        }

        editAbility.setCanvasProperty(mCanvasWidth, mCanvasHeight);
        editAbility.mAngle = mAngle;
        return editAbility;
    }

    /**
     * Same field-by-field transfer as copy, but into this object. Values missing in the source
     * leave this object's values unchanged.
     */
    public void copyFrom(EditAbility editAbility) {
        if (null != editAbility.getBaseRation()) {
            setBaseRation(editAbility.getBaseRation().xRation, editAbility.getBaseRation().yRation);
        }
        if (null != editAbility.getBasePosRation()) {
            setBasePosRation(editAbility.getBasePosRation().xRation, editAbility.getBasePosRation().yRation);
        }
        if (null != editAbility.getRelativeSize()) {
            setRelativeSize(editAbility.getRelativeSize().xRation, editAbility.getRelativeSize().yRation);
        }
        if (null != editAbility.getRelativePosition()) {
            setRelativePosition(editAbility.getRelativePosition().xRation, editAbility.getRelativePosition().yRation);
        }
        if (null != editAbility.getSize()) {
            setSize(Math.round(editAbility.getSize().width), Math.round(editAbility.getSize().height));
        }
        if (null != editAbility.getBaseSize()) {
            setBaseSize(editAbility.getBaseSize().width, editAbility.getBaseSize().height);
        }
        setCanvasProperty(editAbility.mCanvasWidth, editAbility.mCanvasHeight);
        mAngle = editAbility.mAngle;
    }

    /**
     * Obtain the four coordinates of the current rectangle.
     */
    private void initRect() {
        if (mPosition2D == null || mSize == null) {
            return;
        }

        // Axis-aligned corners around the centre come first, then they are rotated about the
        // centre, then they are shifted by the render offset.
        float leftX = mPosition2D.x - (mSize.width / 2);
        float topY = mPosition2D.y - (mSize.height / 2);
        float rightX = mPosition2D.x + (mSize.width / 2);
        float bottomY = mPosition2D.y + (mSize.height / 2);

        HVEPosition2D leftBottom = new HVEPosition2D(leftX, bottomY);
        HVEPosition2D leftTop = new HVEPosition2D(leftX, topY);
        HVEPosition2D rightTop = new HVEPosition2D(rightX, topY);
        HVEPosition2D rightBottom = new HVEPosition2D(rightX, bottomY);

        mLeftBottom = rotate(mAngle, leftBottom);
        mLeftTop = rotate(mAngle, leftTop);
        mRightTop = rotate(mAngle, rightTop);
        mRightBottom = rotate(mAngle, rightBottom);

        // The shift comes after rotation, so the pivot is the unshifted centre.
        mLeftBottom = translate(RenderManager.getInstance().getOffsetX(), RenderManager.getInstance().getOffsetY(),
                mLeftBottom);
        mLeftTop = translate(RenderManager.getInstance().getOffsetX(), RenderManager.getInstance().getOffsetY(),
                mLeftTop);
        mRightTop = translate(RenderManager.getInstance().getOffsetX(), RenderManager.getInstance().getOffsetY(),
                mRightTop);
        mRightBottom = translate(RenderManager.getInstance().getOffsetX(), RenderManager.getInstance().getOffsetY(),
                mRightBottom);
    }

    /**
     * Calculate the area of the triangle formed by three coordinates.
     *
     * @param v1 coordinate.
     * @param v2 coordinate.
     * @param v3 coordinate.
     * @return Area.
     */
    private double area(HVEPosition2D v1, HVEPosition2D v2, HVEPosition2D v3) {
        // Half the absolute cross product of two edge vectors. The result is independent of vertex
        // order.
        return Math.abs((v2.x - v1.x) * (v3.y - v1.y) - (v3.x - v1.x) * (v2.y - v1.y)) * 0.5;
    }

    /**
     * Rotate a point around the current position.
     *
     * @param angle Rotation angle in degrees.
     * @param v     Point to rotate.
     * @return Rotated point, or null if the point or the position is missing.
     */
    private HVEPosition2D rotate(float angle, HVEPosition2D v) {
        if (v == null || mPosition2D == null) {
            return null;
        }
        double x1, y1, _x1, _y1;
        x1 = v.x;
        y1 = v.y;
        double radian = angle * Math.PI / 180;
        // For example, at 90 degrees a point 10 pixels right of the centre moves to 10 pixels
        // above it, with a smaller y.
        _x1 = Math.cos(radian) * (x1 - mPosition2D.x) + Math.sin(radian) * (y1 - mPosition2D.y) + mPosition2D.x;
        _y1 = Math.cos(radian) * (y1 - mPosition2D.y) - Math.sin(radian) * (x1 - mPosition2D.x) + mPosition2D.y;

        return new HVEPosition2D((float) _x1, (float) _y1);
    }


    /**
     * Perform translation transformation for every point.
     *
     * @param translateX   Horizontal offset.
     * @param translateY   Vertical offset.
     * @param originCenter Point to translate.
     * @return Result.
     */
    private HVEPosition2D translate(float translateX, float translateY, HVEPosition2D originCenter) {
        float x = originCenter.x + translateX;
        float y = originCenter.y + translateY;
        return new HVEPosition2D(x, y);
    }

    @Override
    public HVEDataEditAbility convertToDraft() {
        HVEDataEditAbility editAbility = new HVEDataEditAbility();
        editAbility.setBasePosRation(mBasePosRation);
        HVERelativeSize baseRatio = mBaseRation;
        HVESize currentSize = mSize;
        if (currentSize != null) {
            // The base ratio saved is the current size relative to the canvas, so a later resize
            // reproduces the edited size. For example, 540x270 on 1080x1920 gives 0.5/0.140625.
            baseRatio = new HVERelativeSize(currentSize.width / (float) mCanvasWidth,
                    currentSize.height / (float) mCanvasHeight);
        }
        editAbility.setBaseRation(baseRatio);
        editAbility.setBaseSize(mBaseSize);
        editAbility.setRotation(mAngle);
        // Taken through the getters so pixel values are saved as ratios.
        editAbility.setRelativeSize(getRelativeSize());
        editAbility.setRelativePosition(getRelativePosition());
        return editAbility;
    }

    @Override
    public void loadFromDraft(HVEDataEditAbility editAbility) {
        // Pixel size and position are not read from the draft. getSize and getPosition rebuild
        // them from the relative values.
        mBasePosRation = editAbility.getBasePosRation();
        mBaseRation = editAbility.getBaseRation();
        mRelativeSize = editAbility.getRelativeSize();
        mRelativePosition = editAbility.getRelativePosition();
        mBaseSize = editAbility.getBaseSize();
        mAngle = editAbility.getRotation();
    }

    /**
     * Obtain the width of the canvas.
     *
     * @return width.
     */
    public int getCanvasWidth() {
        return mCanvasWidth;
    }

    /**
     * Obtain the height of the canvas.
     *
     * @return height.
     */
    public int getCanvasHeight() {
        return mCanvasHeight;
    }
}
