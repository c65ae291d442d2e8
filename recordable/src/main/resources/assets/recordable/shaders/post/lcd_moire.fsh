#version 330

// LCD moire: each pixel column shows only its red, green or blue sub-pixel stripe, the more so
// the higher the intensity.

uniform sampler2D InSampler;

layout(std140) uniform LcdMoireConfig {
    float Intensity;
};

in vec2 texCoord;
out vec4 fragColor;

void main() {
    vec3 color = texture(InSampler, texCoord).rgb;
    int column = int(mod(floor(gl_FragCoord.x), 3.0));
    vec3 stripe = vec3(column == 0, column == 1, column == 2);
    fragColor = vec4(color * mix(vec3(1.0), stripe, clamp(Intensity, 0.0, 1.0)), 1.0);
}
