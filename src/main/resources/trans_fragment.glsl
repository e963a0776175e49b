#ifdef GL_ES
precision mediump float;
#endif
// Outline over the painting: where the outline is transparent (a line) draw black, where it is
// opaque draw nothing, so the colours below show. Alpha above 229/255 counts as opaque, as in
// AlbumStore.composite.
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;

void main() {
	float a = texture2D(u_texture, v_texCoords).a;
	float line = a > 229.0 / 255.0 ? 0.0 : 1.0 - a;
	gl_FragColor = vec4(0.0, 0.0, 0.0, line * v_color.a);
}
