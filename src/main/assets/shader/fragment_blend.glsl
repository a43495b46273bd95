// BLEND (a blend function below) and BLEND_ALIGN (a placement below) are defined in front.
precision highp float;
varying vec2 textureCoordinate;
uniform sampler2D inputTexture;
uniform sampler2D blendTexture;
uniform vec2 inputImageSize;
uniform vec2 blendImageSize;
uniform float blendScale;

vec3 blendNormal(vec3 base, vec3 blend) { return blend; }
vec3 blendMultiply(vec3 base, vec3 blend) { return base * blend; }
vec3 blendScreen(vec3 base, vec3 blend) { return 1.0 - (1.0 - base) * (1.0 - blend); }
vec3 blendDarken(vec3 base, vec3 blend) { return min(base, blend); }
vec3 blendLighten(vec3 base, vec3 blend) { return max(base, blend); }
vec3 blendAdd(vec3 base, vec3 blend) { return min(base + blend, 1.0); }
vec3 blendSubtract(vec3 base, vec3 blend) { return max(base - blend, 0.0); }
vec3 blendDifference(vec3 base, vec3 blend) { return abs(base - blend); }
vec3 blendExclusion(vec3 base, vec3 blend) { return base + blend - 2.0 * base * blend; }
vec3 blendOverlay(vec3 base, vec3 blend) {
    return mix(2.0 * base * blend, 1.0 - 2.0 * (1.0 - base) * (1.0 - blend), step(0.5, base));
}
vec3 blendHardLight(vec3 base, vec3 blend) { return blendOverlay(blend, base); }
vec3 blendSoftLight(vec3 base, vec3 blend) {
    return mix(2.0 * base * blend + base * base * (1.0 - 2.0 * blend),
               sqrt(base) * (2.0 * blend - 1.0) + 2.0 * base * (1.0 - blend), step(0.5, blend));
}
vec3 blendColorDodge(vec3 base, vec3 blend) { return min(base / max(1.0 - blend, 0.001), 1.0); }
vec3 blendColorBurn(vec3 base, vec3 blend) { return 1.0 - min((1.0 - base) / max(blend, 0.001), 1.0); }

// Placements: map a pixel of the input, counted from its top-left corner, to 0..1 on the blend image.
vec2 placeAt(vec2 pixel, vec2 origin, float scale) { return (pixel - origin) / (blendImageSize * scale); }
vec2 sucaiAlignCenter(vec2 pixel) { return placeAt(pixel, (inputImageSize - blendImageSize * blendScale) * 0.5, blendScale); }
vec2 sucaiAlignFill(vec2 pixel) { return sucaiAlignCenter(pixel); }
vec2 sucaiAlignFit(vec2 pixel) {
    float scale = min(inputImageSize.x / blendImageSize.x, inputImageSize.y / blendImageSize.y);
    return placeAt(pixel, (inputImageSize - blendImageSize * scale) * 0.5, scale);
}
vec2 sucaiAlignMatch(vec2 pixel) { return pixel / inputImageSize; }
vec2 sucaiAlignLefttTop(vec2 pixel) { return placeAt(pixel, vec2(0.0), blendScale); }
vec2 sucaiAlignRightTop(vec2 pixel) { return placeAt(pixel, vec2(inputImageSize.x - blendImageSize.x * blendScale, 0.0), blendScale); }
vec2 sucaiAlignLefttDown(vec2 pixel) { return placeAt(pixel, vec2(0.0, inputImageSize.y - blendImageSize.y * blendScale), blendScale); }
vec2 sucaiAlignRightDown(vec2 pixel) { return placeAt(pixel, inputImageSize - blendImageSize * blendScale, blendScale); }

void main() {
    vec4 base = texture2D(inputTexture, textureCoordinate);
    vec2 pixel = vec2(textureCoordinate.x, 1.0 - textureCoordinate.y) * inputImageSize;
    vec2 uv = BLEND_ALIGN(pixel);
    vec4 blend = vec4(0.0);
    if (uv.x >= 0.0 && uv.x <= 1.0 && uv.y >= 0.0 && uv.y <= 1.0) {
        blend = texture2D(blendTexture, uv);
    }
    gl_FragColor = vec4(mix(base.rgb, BLEND(base.rgb, blend.rgb), blend.a), base.a);
}
