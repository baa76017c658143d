/**
 * One stage's ground: its width in pixels and the lowest y an actor may stand on.
 */
public class Scene {
    int width;
    int maxY;

    public Scene(int width, int maxY) {
        this.width = width;
        this.maxY = maxY;
    }
}
