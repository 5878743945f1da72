package cat.bcn.bcnsostenible.services;

import com.google.firebase.iid.FirebaseInstanceIdService;

/**
 * Empty subclass of FirebaseInstanceIdService; all behaviour comes from the superclass.
 */
public class BcnSostenibleFirebaseInstanceIdService extends FirebaseInstanceIdService {

}
