/*
 * Contract for reading carrier content into one CarrierContent result.
 */
package com.motorola.brapps.parser;

import com.motorola.brapps.model.CarrierContent;

public interface ICarrierContentParser {

    CarrierContent parse();

}
