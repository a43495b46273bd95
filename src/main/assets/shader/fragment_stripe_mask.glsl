// Keeps a rounded rectangle (or, with an unbounded width, a stripe) of u_rect_size (0..1 of the
// frame) centred at u_center and turned by u_rotation; u_diff softens its edge and u_invert keeps
// the outside. u_input_size is the frame size in pixels.
precision highp float;
varying vec2 textureCoordinate;
uniform sampler2D inputTexture;
uniform vec2 u_center;
uniform float u_rotation;
uniform vec2 u_input_size;
uniform vec2 u_rect_size;
uniform float u_corner_radius;
uniform float u_diff;
uniform float u_invert;

void main() {
    vec4 color = texture2D(inputTexture, textureCoordinate);
    vec2 size = max(u_input_size, vec2(1.0));
    vec2 point = (textureCoordinate - u_center) * size;
    float c = cos(u_rotation);
    float s = sin(u_rotation);
    point = vec2(c * point.x + s * point.y, -s * point.x + c * point.y);
    vec2 halfSize = abs(u_rect_size) * size * 0.5;
    float radius = min(u_corner_radius * min(halfSize.x, halfSize.y), min(halfSize.x, halfSize.y));
    vec2 q = abs(point) - halfSize + vec2(radius);
    float distance = length(max(q, 0.0)) + min(max(q.x, q.y), 0.0) - radius;
    float softness = max(u_diff * 0.5 * min(size.x, size.y), 1.0);
    float keep = 1.0 - smoothstep(-softness, softness, distance);
    keep = mix(keep, 1.0 - keep, u_invert);
    gl_FragColor = color * keep;
}
