#import "Common/ShaderLib/GLSLCompat.glsllib"
#import "Common/ShaderLib/MultiSample.glsllib"

uniform COLORTEXTURE m_Texture;
uniform DEPTHTEXTURE m_DepthTexture;
uniform sampler2D m_BloomTex;
uniform float m_BloomIntensity;
uniform float m_FogDensity;
uniform float m_FogDistance;

varying vec2 texCoord;

const float LOG2 = 1.442695;

void main() {
    vec4 colorRes = getColor(m_Texture, texCoord);
    vec4 bloom = texture2D(m_BloomTex, texCoord);

    // the same fog factor as the fog filter, so that the glow fades into the fog
    float depthVal = getDepth(m_DepthTexture, texCoord).r;
    float depth = 2.0 / (m_FogDistance + 1.0 - depthVal * (m_FogDistance - 1.0));
    float fogFactor = clamp(exp2(-m_FogDensity * m_FogDensity * depth * depth * LOG2), 0.0, 1.0);

    gl_FragColor = bloom * m_BloomIntensity * fogFactor + colorRes;
}
