package core

/** The shared data center of the mediation settings. */
interface DataCenter
