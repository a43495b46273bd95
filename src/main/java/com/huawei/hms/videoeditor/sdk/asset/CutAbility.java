package com.huawei.hms.videoeditor.sdk.asset;

import com.huawei.hms.videoeditor.sdk.bean.HVECut;
import com.huawei.hms.videoeditor.sdk.bean.HVEPosition2D;
import com.huawei.hms.videoeditor.sdk.bean.HVESize;

/**
 * Cropping of a visible asset against a crop box (the "white box") centred on the canvas: the
 * asset may be scaled and moved but must keep covering the box, and the part of the asset inside
 * the box becomes its cut, in 0..1 texture coordinates with the origin at the bottom left.
 */
public class CutAbility implements HVECutAble {
    private final EditAbility mEditAbility;

    private HVECut mHVECut;

    public CutAbility(EditAbility editAbility) {
        mEditAbility = editAbility;
    }

    /**
     * Cuts the texture rectangle that starts at (offsetX, offsetY) and spans sizeW x sizeH, all
     * as fractions of the texture.
     */
    @Override
    public void cut(float offsetX, float offsetY, float sizeW, float sizeH) {
        HVESize size = mEditAbility.getSize();
        float scaleX = size == null ? 0 : size.width * sizeW / 2;
        float scaleY = size == null ? 0 : size.height * sizeH / 2;
        mHVECut = new HVECut(offsetX, offsetY, offsetX + sizeW, offsetY + sizeH, scaleX, scaleY);
    }

    /**
     * Scales the asset to width x height, enlarged as needed (keeping its aspect ratio) so that it
     * still covers the box; then keeps it over the box.
     */
    @Override
    public void setSizeByCut(float whiteBoxWidth, float whiteBoxHeight, float width, float height) {
        if (width <= 0 || height <= 0) {
            return;
        }
        if (width < whiteBoxWidth || height < whiteBoxHeight) {
            float ratio = Math.max(whiteBoxWidth / width, whiteBoxHeight / height);
            width = width * ratio;
            height = height * ratio;
        }
        mEditAbility.setSize(width, height);
        HVEPosition2D position = mEditAbility.getPosition();
        if (position != null) {
            setPositionByCut(position.x, position.y, whiteBoxWidth, whiteBoxHeight);
        }
    }

    /**
     * Moves the asset centre to (posX, posY), held back where the asset would stop covering the
     * box.
     */
    @Override
    public void setPositionByCut(float posX, float posY, float whiteBoxWidth, float whiteBoxHeight) {
        HVESize size = mEditAbility.getSize();
        if (size == null) {
            return;
        }
        float centerX = mEditAbility.getCanvasWidth() / 2f;
        float centerY = mEditAbility.getCanvasHeight() / 2f;
        float x = clamp(posX, centerX + whiteBoxWidth / 2 - size.width / 2,
            centerX - whiteBoxWidth / 2 + size.width / 2);
        float y = clamp(posY, centerY + whiteBoxHeight / 2 - size.height / 2,
            centerY - whiteBoxHeight / 2 + size.height / 2);
        mEditAbility.setPosition(x, y);
    }

    /**
     * Computes and keeps the cut that the box (centred on a canvas of the given size) makes on the
     * asset at its current size and position.
     */
    @Override
    public HVECut computeCurrentHVECut(float whiteBoxWidth, float whiteBoxHeight, float canvasWidth,
        float canvasHeight) {
        HVESize size = mEditAbility.getSize();
        HVEPosition2D position = mEditAbility.getPosition();
        if (size == null || position == null || size.width <= 0 || size.height <= 0) {
            return null;
        }
        float centerX = canvasWidth / 2f;
        float centerY = canvasHeight / 2f;
        float textureLeft = position.x - size.width / 2;
        float textureTop = position.y - size.height / 2;
        float leftBottomX = (centerX - whiteBoxWidth / 2 - textureLeft) / size.width;
        float rightTopX = (centerX + whiteBoxWidth / 2 - textureLeft) / size.width;
        // Screen y grows downwards, texture y upwards.
        float leftBottomY = 1 - (centerY + whiteBoxHeight / 2 - textureTop) / size.height;
        float rightTopY = 1 - (centerY - whiteBoxHeight / 2 - textureTop) / size.height;
        mHVECut = new HVECut(clamp(leftBottomX, 0, 1), clamp(leftBottomY, 0, 1), clamp(rightTopX, 0, 1),
            clamp(rightTopY, 0, 1), whiteBoxWidth / 2, whiteBoxHeight / 2);
        return mHVECut;
    }

    @Override
    public void setHVECut(HVECut hveCut) {
        mHVECut = hveCut;
    }

    @Override
    public HVECut getHVECut() {
        return mHVECut;
    }

    private static float clamp(float value, float min, float max) {
        if (min > max) {
            return (min + max) / 2;
        }
        return Math.max(min, Math.min(max, value));
    }
}
