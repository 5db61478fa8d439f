package com.obrelia.raseed.model.Entities;

/**
 * A government (region) as the server lists it.
 */
public class GovernmentModel {
}
