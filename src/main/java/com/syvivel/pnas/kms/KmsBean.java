package com.syvivel.pnas.kms;

import app.kms.EKeyBean;

/**
 * An encryption key version as the KMS code lists it; the lists hold EKeyBean objects.
 */
public class KmsBean extends EKeyBean {
}
