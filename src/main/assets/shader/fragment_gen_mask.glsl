// Keeps the shape of the mask image u_mask (unit 1), of u_size (0..1 of the frame height, width
// scaled by the aspect u_aspect) centred at u_center and turned by u_rotate; u_diff softens its
// edge and u_invert keeps the outside.
precision highp float;
varying vec2 textureCoordinate;
uniform sampler2D inputTexture;
uniform sampler2D u_mask;
uniform vec2 u_center;
uniform float u_aspect;
uniform float u_rotate;
uniform vec2 u_size;
uniform float u_diff;
uniform float u_invert;

void main() {
    vec4 color = texture2D(inputTexture, textureCoordinate);
    vec2 point = textureCoordinate - u_center;
    point.x *= u_aspect;
    float c = cos(u_rotate);
    float s = sin(u_rotate);
    point = vec2(c * point.x + s * point.y, -s * point.x + c * point.y);
    vec2 size = max(u_size, vec2(0.0001));
    vec2 uv = point / size + vec2(0.5);
    float keep = 0.0;
    if (uv.x >= 0.0 && uv.x <= 1.0 && uv.y >= 0.0 && uv.y <= 1.0) {
        keep = texture2D(u_mask, uv).a;
    }
    float feather = clamp(u_diff, 0.0, 1.0);
    keep = smoothstep(0.5 - 0.5 * feather, 0.5 + 0.5 * feather + 0.0001, keep);
    keep = mix(keep, 1.0 - keep, u_invert);
    gl_FragColor = color * keep;
}
