/*
 * Lets a view receive the presenter that drives it.
 */
package comp.dj.djserve.dj_pakr;

public interface BaseView<P> {

    void setPresenter(P presenter);
}
