package com.velvovik.mediation

/**
 * The user targeting data that requests hand to the adapters.
 */
interface MediationTargeting
