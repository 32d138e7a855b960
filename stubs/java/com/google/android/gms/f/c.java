// Stand-in for the Play services task completion listener (OnCompleteListener).
package com.google.android.gms.f;

public interface c<T> {
    void onComplete(h<T> task);
}
