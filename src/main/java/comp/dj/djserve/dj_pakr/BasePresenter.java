/*
 * Lets a presenter take its view on attach and drop it on detach.
 */
package comp.dj.djserve.dj_pakr;

public interface BasePresenter<V> {

    void attachView(V view);

    void detachView();
}
