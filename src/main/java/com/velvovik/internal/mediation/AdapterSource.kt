package com.velvovik.internal.mediation

/** The name AbstractAdRequest uses for MediationAdapters. */
internal typealias AdapterSource = MediationAdapters
