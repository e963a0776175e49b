#ifdef GL_ES
precision mediump float;
#endif
// Outline over the painting: the line pixels (transparent, or opaque black at a line's core)
// draw black, the opaque white areas draw nothing so the colours below show. A pixel at or
// below 229/255 counts as line, as in AlbumStore.composite.
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;

void main() {
	vec4 c = texture2D(u_texture, v_texCoords);
	float v = c.r * c.a;
	float line = v > 229.0 / 255.0 ? 0.0 : 1.0 - v;
	gl_FragColor = vec4(0.0, 0.0, 0.0, line * v_color.a);
}
