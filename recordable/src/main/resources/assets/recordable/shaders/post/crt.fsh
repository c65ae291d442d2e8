#version 330

// CRT: dark scanlines and a vignette, both growing with the intensity.

uniform sampler2D InSampler;

layout(std140) uniform CrtConfig {
    float Intensity;
};

in vec2 texCoord;
out vec4 fragColor;

void main() {
    vec3 color = texture(InSampler, texCoord).rgb;
    // Every other pixel row is a darker scanline.
    float scanline = mod(floor(gl_FragCoord.y), 2.0) * 0.4 * Intensity;
    vec2 fromCenter = texCoord - 0.5;
    float vignette = clamp(1.0 - dot(fromCenter, fromCenter) * 2.0 * Intensity, 0.0, 1.0);
    fragColor = vec4(color * (1.0 - scanline) * vignette, 1.0);
}
