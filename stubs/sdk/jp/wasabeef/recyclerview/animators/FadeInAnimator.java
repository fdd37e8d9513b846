// Stand-in for jp.wasabeef.recyclerview.animators.FadeInAnimator (recyclerview-animators 2.2): added items
// fade in and removed items fade out (BaseItemAnimator's add/remove animations are those fades).
package jp.wasabeef.recyclerview.animators;

public class FadeInAnimator extends BaseItemAnimator {

    public FadeInAnimator() {
    }
}
