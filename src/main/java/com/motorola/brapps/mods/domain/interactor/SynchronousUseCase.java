/*
 * Contract for a use case that takes a P and returns an R.
 */
package com.motorola.brapps.mods.domain.interactor;

public interface SynchronousUseCase<P, R> {
    R execute(P p);
}
