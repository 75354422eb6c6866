package get.dop.core.api

/* synthetic */ class AppReliabilityRequestExternalSyntheticBackport0 {
}
