/*
 * Contract for a use case run only for its effects, without input or result.
 */
package com.motorola.brapps.mods.domain.interactor;

public interface SynchronousUseCaseWithoutParameter {
    void execute();
}
