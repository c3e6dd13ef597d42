package ads

interface ContentListener
