#import "Common/ShaderLib/GLSLCompat.glsllib"

uniform sampler2D m_DiffuseMap;
uniform sampler2D m_DiffuseMap2;
uniform vec4 m_Color;

varying vec2 texCoord;

void main() {
    vec4 sign = texture2D(m_DiffuseMap, texCoord);
    float text = texture2D(m_DiffuseMap2, texCoord).a;
    gl_FragColor = vec4(mix(sign.rgb, m_Color.rgb, text), 1.0);
}
