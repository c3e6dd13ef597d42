package ads

interface AdSizeListener
