/*
 * Collision rules: check returns a result code that react then handles.
 */
package game.sprite;

public interface Interaction {

    public int check(Sprite o);

    public void react(Sprite o, int id);
    public static final int RESULT_NONE = 0;
}
