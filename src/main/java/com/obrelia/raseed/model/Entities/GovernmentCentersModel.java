package com.obrelia.raseed.model.Entities;

/**
 * A centre within a government as the server lists it.
 */
public class GovernmentCentersModel {
}
