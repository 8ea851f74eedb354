package graphics;

/** A texture handle that a Renderer draws. */
public class Texture {
}
