#import "Common/ShaderLib/GLSLCompat.glsllib"
#import "Common/ShaderLib/MultiSample.glsllib"

uniform COLORTEXTURE m_Texture;
uniform vec4 m_Color1;
uniform vec4 m_Color2;
uniform float m_ColorMix;
uniform float m_Radius;
uniform float m_Blur;

varying vec2 texCoord;

void main() {
    vec4 color = getColor(m_Texture, texCoord);
    // the glow grows from the edges of the screen towards the given radius around its centre
    float dist = distance(texCoord, vec2(0.5));
    float glow = smoothstep(m_Radius - m_Blur, m_Radius + m_Blur, dist);
    gl_FragColor = color + mix(m_Color1, m_Color2, m_ColorMix) * glow;
}
