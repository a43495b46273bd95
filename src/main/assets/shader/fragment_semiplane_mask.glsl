// Keeps the half plane on one side of a line through u_center (0..1) at angle u_rotate; u_diff
// softens the edge and u_invert keeps the other side. u_size is the frame size in pixels.
precision highp float;
varying vec2 textureCoordinate;
uniform sampler2D inputTexture;
uniform vec2 u_center;
uniform float u_rotate;
uniform vec2 u_size;
uniform float u_diff;
uniform float u_invert;

void main() {
    vec4 color = texture2D(inputTexture, textureCoordinate);
    vec2 size = max(u_size, vec2(1.0));
    vec2 point = (textureCoordinate - u_center) * size;
    float distance = dot(point, vec2(-sin(u_rotate), cos(u_rotate)));
    float softness = max(u_diff * 0.5 * min(size.x, size.y), 1.0);
    float keep = smoothstep(-softness, softness, distance);
    keep = mix(keep, 1.0 - keep, u_invert);
    gl_FragColor = color * keep;
}
