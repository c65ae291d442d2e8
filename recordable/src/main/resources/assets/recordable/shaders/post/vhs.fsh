#version 330

// VHS: colour bleed and scan noise, both growing with the intensity.

uniform sampler2D InSampler;

layout(std140) uniform VhsConfig {
    float Intensity;
};

in vec2 texCoord;
out vec4 fragColor;

void main() {
    // Red and blue are read from either side, so colours bleed sideways.
    vec2 bleed = vec2(0.004 * Intensity, 0.0);
    vec3 color = vec3(texture(InSampler, texCoord + bleed).r,
                      texture(InSampler, texCoord).g,
                      texture(InSampler, texCoord - bleed).b);
    // Each scan line gets its own brightness jitter.
    float noise = fract(sin(floor(gl_FragCoord.y) * 12.9898) * 43758.5453) - 0.5;
    fragColor = vec4(color + noise * 0.15 * Intensity, 1.0);
}
