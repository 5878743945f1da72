package cat.bcn.bcnsostenible.services;

import e.d.b.m.p;

/**
 * Empty subclass of p; all behaviour comes from the superclass.
 */
public class BcnSostenibleFirebaseInstanceIdService extends p {

}
