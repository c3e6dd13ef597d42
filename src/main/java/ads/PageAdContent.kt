package ads

interface PageAdContent
