package demo.images;

/**
 * Anchor for the demo images: the gif files lie in this class's package, so
 * {@code Images.class.getResource(name)} finds them.
 */
public class Images {
}
