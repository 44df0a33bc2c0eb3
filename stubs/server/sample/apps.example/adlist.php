[
  {"pkg": "com.example.stickers", "name": "Sticker Maker", "icon": "http://apps.example/icons/sticker.png"},
  {"pkg": "com.renreto.giftoshare", "name": "GIF to Share", "icon": "http://apps.example/icons/gifshare.png"},
  {"pkg": "com.example.memes", "name": "Meme Studio", "icon": "http://apps.example/icons/meme.png"}
]
