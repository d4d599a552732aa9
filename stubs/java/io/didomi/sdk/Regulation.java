package io.didomi.sdk;

/** Consent SDK stand-in (the SDK is not served here): the privacy regulations a notice can apply. */
public enum Regulation {
    GDPR, CCPA, CPA, CPRA, CTDPA, DPDPA, FDBR, ICDPA, MCDPA, NHPA, NJDPA, OCPA, TDPSA, UCPA, VCDPA
}
