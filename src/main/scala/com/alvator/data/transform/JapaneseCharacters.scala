package com.alvator.data.transform

/**
uff61 。  u3002  IDEOGRAPHIC FULL STOP
uff62 「  u300c  LEFT CORNER BRACKET
uff63 」  u300d  RIGHT CORNER BRACKET
uff64 、  u3001  IDEOGRAPHIC COMMA
uff65 ・  u30fb  KATAKANA MIDDLE DOT
uff66 ヲ  u30f2  KATAKANA LETTER WO
uff67 ァ  u30a1  KATAKANA LETTER SMALL A
uff68 ィ  u30a3  KATAKANA LETTER SMALL I
uff69 ゥ  u30a5  KATAKANA LETTER SMALL U
uff6a ェ  u30a7  KATAKANA LETTER SMALL E
uff6b ォ  u30a9  KATAKANA LETTER SMALL O
uff6c ャ  u30e3  KATAKANA LETTER SMALL YA
uff6d ュ  u30e5  KATAKANA LETTER SMALL YU
uff6e ョ  u30e7  KATAKANA LETTER SMALL YO
uff6f ッ  u30c3  KATAKANA LETTER SMALL TU
uff70 ー  u30fc  KATAKANA-HIRAGANA PROLONGED SOUND MARK
uff71 ア  u30a2  KATAKANA LETTER A
uff72 イ  u30a4  KATAKANA LETTER I
uff73 ウ  u30a6  KATAKANA LETTER U
uff74 エ  u30a8  KATAKANA LETTER E
uff75 オ  u30aa  KATAKANA LETTER O
uff76 カ  u30ab  KATAKANA LETTER KA
uff77 キ  u30ad  KATAKANA LETTER KI
uff78 ク  u30af  KATAKANA LETTER KU
uff79 ケ  u30b1  KATAKANA LETTER KE
uff7a コ  u30b3  KATAKANA LETTER KO
uff7b サ  u30b5  KATAKANA LETTER SA
uff7c シ  u30b7  KATAKANA LETTER SI
uff7d ス  u30b9  KATAKANA LETTER SU
uff7e セ  u30bb  KATAKANA LETTER SE
uff7f ソ  u30bd  KATAKANA LETTER SO
uff80 タ  u30bf  KATAKANA LETTER TA
uff81 チ  u30c1  KATAKANA LETTER TI
uff82 ツ  u30c4  KATAKANA LETTER TU
uff83 テ  u30c6  KATAKANA LETTER TE
uff84 ト  u30c8  KATAKANA LETTER TO
uff85 ナ  u30ca  KATAKANA LETTER NA
uff86 ニ  u30cb  KATAKANA LETTER NI
uff87 ヌ  u30cc  KATAKANA LETTER NU
uff88 ネ  u30cd  KATAKANA LETTER NE
uff89 ノ  u30ce  KATAKANA LETTER NO
uff8a ハ  u30cf  KATAKANA LETTER HA
uff8b ヒ  u30d2  KATAKANA LETTER HI
uff8c フ  u30d5  KATAKANA LETTER HU
uff8d ヘ  u30d8  KATAKANA LETTER HE
uff8e ホ  u30db  KATAKANA LETTER HO
uff8f マ  u30de  KATAKANA LETTER MA
uff90 ミ  u30df  KATAKANA LETTER MI
uff91 ム  u30e0  KATAKANA LETTER MU
uff92 メ  u30e1  KATAKANA LETTER ME
uff93 モ  u30e2  KATAKANA LETTER MO
uff94 ヤ  u30e4  KATAKANA LETTER YA
uff95 ユ  u30e6  KATAKANA LETTER YU
uff96 ヨ  u30e8  KATAKANA LETTER YO
uff97 ラ  u30e9  KATAKANA LETTER RA
uff98 リ  u30ea  KATAKANA LETTER RI
uff99 ル  u30eb  KATAKANA LETTER RU
uff9a レ  u30ec  KATAKANA LETTER RE
uff9b ロ  u30ed  KATAKANA LETTER RO
uff9c ワ  u30ef  KATAKANA LETTER WA
uff9d ン  u30f3  KATAKANA LETTER N

 */

// ... ヲ ァ ア ィ イ ゥ ウ ェ エ ォ オ カ ガ キ ギ ク グ ケ ゲ コ ゴ サ ザ シ ジ ス ズ セ ゼ ソ ゾ タ ダ チ ヂ ッ ツ ヅ テ デ ト ド ナ ニ ヌ ネ ノ ハ バ パ ヒ ビ ピ フ ブ プ ヘ ベ ペ ホ ボ ポ マ ミ ム メ モ ャ ヤ ュ ユ ョ ヨ ラ リ ル レ ロ ヮ ワ ヰ ヱ ヲ ン ヴ ヵ ヶ ...

object JapaneseCharacters {

  /**
   * String entry point for zenkakuToHankaku. It converts through a List[Char], so each character
   * costs a list cell and a stack frame.
   */
  def zenkakuToHankaku(s: String): String = {
    // This is only a shortcut, since the list path would also return an empty string.
    if (s == "") return s
    (zenkakuToHankaku(s.toList)).mkString
  }

  /**
   * Maps each full-width katakana letter and the listed punctuation to its half-width form, one
   * character at a time. Voiced letters split into base plus 'ﾞ', and semi-voiced ones into base
   * plus 'ﾟ', so output can be longer than input: "ガッコウ" (4) becomes "ｶﾞｯｺｳ" (5). Like the reverse
   * method, it recurses once per character without a tail call.
   */
  final def zenkakuToHankaku(s: List[Char]): List[Char] = {
    s match {
      case Nil => Nil
      case c :: rest => c match {
        		case 'ァ' =>  'ｧ' :: zenkakuToHankaku(rest)
        		case 'ア' =>  'ｱ' :: zenkakuToHankaku(rest)
        		case 'ィ' =>  'ｨ' :: zenkakuToHankaku(rest)
        		case 'イ' =>  'ｲ' :: zenkakuToHankaku(rest)
        		case 'ゥ' =>  'ｩ' :: zenkakuToHankaku(rest)
        		case 'ウ' =>  'ｳ' :: zenkakuToHankaku(rest)
        		case 'ェ' =>  'ｪ' :: zenkakuToHankaku(rest)
        		case 'エ' =>  'ｴ' :: zenkakuToHankaku(rest)
        		case 'ォ' =>  'ｫ' :: zenkakuToHankaku(rest)
        		case 'オ' =>  'ｵ' :: zenkakuToHankaku(rest)
        		case 'カ' =>  'ｶ' :: zenkakuToHankaku(rest)
        		case 'ガ' =>  'ｶ' :: 'ﾞ' :: zenkakuToHankaku(rest)
        		case 'キ' =>  'ｷ' :: zenkakuToHankaku(rest)
        		case 'ギ' =>  'ｷ' :: 'ﾞ' :: zenkakuToHankaku(rest)
        		case 'ク' =>  'ｸ' :: zenkakuToHankaku(rest)
        		case 'グ' =>  'ｸ' :: 'ﾞ' :: zenkakuToHankaku(rest)
        		case 'ケ' =>  'ｹ' :: zenkakuToHankaku(rest)
        		case 'ゲ' =>  'ｹ' :: 'ﾞ' :: zenkakuToHankaku(rest)
        		case 'コ' =>  'ｺ' :: zenkakuToHankaku(rest)
        		case 'ゴ' =>  'ｺ' :: 'ﾞ' :: zenkakuToHankaku(rest)
        		case 'サ' =>  'ｻ' :: zenkakuToHankaku(rest)
        		case 'ザ' =>  'ｻ' :: 'ﾞ' :: zenkakuToHankaku(rest)
        		case 'シ' =>  'ｼ' :: zenkakuToHankaku(rest)
        		case 'ジ' =>  'ｼ' :: 'ﾞ' :: zenkakuToHankaku(rest)
        		case 'ス' =>  'ｽ' :: zenkakuToHankaku(rest)
        		case 'ズ' =>  'ｽ' :: 'ﾞ' :: zenkakuToHankaku(rest)
        		case 'セ' =>  'ｾ' :: zenkakuToHankaku(rest)
        		case 'ゼ' =>  'ｾ' :: 'ﾞ' :: zenkakuToHankaku(rest)
        		case 'ソ' =>  'ｿ' :: zenkakuToHankaku(rest)
        		case 'ゾ' =>  'ｿ' :: 'ﾞ' :: zenkakuToHankaku(rest)
        		case 'タ' =>  'ﾀ' :: zenkakuToHankaku(rest)
        		case 'ダ' =>  'ﾀ' :: 'ﾞ' :: zenkakuToHankaku(rest)
        		case 'チ' =>  'ﾁ' :: zenkakuToHankaku(rest)
        		case 'ヂ' =>  'ﾁ' :: 'ﾞ' :: zenkakuToHankaku(rest)
        		case 'ッ' =>  'ｯ' :: zenkakuToHankaku(rest)
        		case 'ツ' =>  'ﾂ' :: zenkakuToHankaku(rest)
        		case 'ヅ' =>  'ﾂ' :: 'ﾞ' :: zenkakuToHankaku(rest)
        		case 'テ' =>  'ﾃ' :: zenkakuToHankaku(rest)
        		case 'デ' =>  'ﾃ' :: 'ﾞ' :: zenkakuToHankaku(rest)
        		case 'ト' =>  'ﾄ' :: zenkakuToHankaku(rest)
        		case 'ド' =>  'ﾄ' :: 'ﾞ' :: zenkakuToHankaku(rest)
        		case 'ナ' =>  'ﾅ' :: zenkakuToHankaku(rest)
        		case 'ニ' =>  'ﾆ' :: zenkakuToHankaku(rest)
        		case 'ヌ' =>  'ﾇ' :: zenkakuToHankaku(rest)
        		case 'ネ' =>  'ﾈ' :: zenkakuToHankaku(rest)
        		case 'ノ' =>  'ﾉ' :: zenkakuToHankaku(rest)
        		case 'ハ' =>  'ﾊ' :: zenkakuToHankaku(rest)
        		case 'バ' =>  'ﾊ' :: 'ﾞ' :: zenkakuToHankaku(rest)
        		case 'パ' =>  'ﾊ' :: 'ﾟ' :: zenkakuToHankaku(rest)
        		case 'ヒ' =>  'ﾋ' :: zenkakuToHankaku(rest)
        		case 'ビ' =>  'ﾋ' :: 'ﾞ' :: zenkakuToHankaku(rest)
        		case 'ピ' =>  'ﾋ' :: 'ﾟ' :: zenkakuToHankaku(rest)
        		case 'フ' =>  'ﾌ' :: zenkakuToHankaku(rest)
        		case 'ブ' =>  'ﾌ' :: 'ﾞ' :: zenkakuToHankaku(rest)
        		case 'プ' =>  'ﾌ' :: 'ﾟ' :: zenkakuToHankaku(rest)
        		case 'ヘ' =>  'ﾍ' :: zenkakuToHankaku(rest)
        		case 'ベ' =>  'ﾍ' :: 'ﾞ' :: zenkakuToHankaku(rest)
        		case 'ペ' =>  'ﾍ' :: 'ﾟ' :: zenkakuToHankaku(rest)
        		case 'ホ' =>  'ﾎ' :: zenkakuToHankaku(rest)
        		case 'ボ' =>  'ﾎ' :: 'ﾞ' :: zenkakuToHankaku(rest)
        		case 'ポ' =>  'ﾎ' :: 'ﾟ' :: zenkakuToHankaku(rest)
        		case 'マ' =>  'ﾏ' :: zenkakuToHankaku(rest)
        		case 'ミ' =>  'ﾐ' :: zenkakuToHankaku(rest)
        		case 'ム' =>  'ﾑ' :: zenkakuToHankaku(rest)
        		case 'メ' =>  'ﾒ' :: zenkakuToHankaku(rest)
        		case 'モ' =>  'ﾓ' :: zenkakuToHankaku(rest)
        		case 'ャ' =>  'ｬ' :: zenkakuToHankaku(rest)
        		case 'ヤ' =>  'ﾔ' :: zenkakuToHankaku(rest)
        		case 'ュ' =>  'ｭ' :: zenkakuToHankaku(rest)
        		case 'ユ' =>  'ﾕ' :: zenkakuToHankaku(rest)
        		case 'ョ' =>  'ｮ' :: zenkakuToHankaku(rest)
        		case 'ヨ' =>  'ﾖ' :: zenkakuToHankaku(rest)
        		case 'ラ' =>  'ﾗ' :: zenkakuToHankaku(rest)
        		case 'リ' =>  'ﾘ' :: zenkakuToHankaku(rest)
        		case 'ル' =>  'ﾙ' :: zenkakuToHankaku(rest)
        		case 'レ' =>  'ﾚ' :: zenkakuToHankaku(rest)
        		case 'ロ' =>  'ﾛ' :: zenkakuToHankaku(rest)
        		// no half-width form: replaced by a space
        		case 'ヮ' => ' ' :: zenkakuToHankaku(rest)
        		case 'ワ' =>  'ﾜ' :: zenkakuToHankaku(rest)
        		// As with 'ヮ', the space does not map back, because hankakuToZenkaku keeps a plain
        		// space. These letters are lost on a round trip.
        		case 'ヰ' => ' ' :: zenkakuToHankaku(rest)
        		case 'ヱ' => ' ' :: zenkakuToHankaku(rest)
        		case 'ヲ' =>  'ｦ' :: zenkakuToHankaku(rest)
        		case 'ン' =>  'ﾝ' :: zenkakuToHankaku(rest)
        		// Split into 'ｳ' plus 'ﾞ'. The reverse method rebuilds 'ヴ' from that pair.
        		case 'ヴ' =>  'ｳ' :: 'ﾞ' :: zenkakuToHankaku(rest)

        		// Small 'ヵ' and 'ヶ' also become a space. Every other letter listed here survives a
        		// round trip through hankakuToZenkaku.
        		case 'ヵ' => ' ' :: zenkakuToHankaku(rest)
        		case 'ヶ' => ' ' :: zenkakuToHankaku(rest)
        		case 'ー' =>  'ｰ' :: zenkakuToHankaku(rest)
        		case '、' =>  '､' :: zenkakuToHankaku(rest)
        		case '。' =>  '｡' :: zenkakuToHankaku(rest)
        		case '・' =>  '･' :: zenkakuToHankaku(rest)
            case '「' =>  '｢' :: zenkakuToHankaku(rest)
            case '」' =>  '｣' :: zenkakuToHankaku(rest)
        		// Anything unlisted is copied unchanged, including hiragana, kanji, ASCII and
        		// half-width kana already in the input.
        		case _ => c :: zenkakuToHankaku(rest)
        }
      }
    }

  /**
   * String entry point for the reverse conversion. The empty check is only a shortcut, since an
   * empty list also yields "".
   */
  def hankakuToZenkaku(s: String): String = {
          if (s == "") return s
          (hankakuToZenkaku(s.toList)).mkString
  }

  /**
   * Converts half-width katakana and punctuation back to full width. A base letter followed by 'ﾞ'
   * or 'ﾟ' merges into one voiced or semi-voiced letter. Recursion takes one frame per character
   * and is not a tail call, so stack depth grows with the input length.
   */
  final def hankakuToZenkaku(s: List[Char]): List[Char] = {
    s match {
      case Nil => Nil
        	  case '｡' :: rest => '。' :: hankakuToZenkaku(rest)
        	  case '｢' :: rest => '「' :: hankakuToZenkaku(rest)
        	  case '｣' :: rest => '」' :: hankakuToZenkaku(rest)
        	  case '､' :: rest => '、' :: hankakuToZenkaku(rest)
        	  case '･' :: rest => '・' :: hankakuToZenkaku(rest)
        	  case 'ｦ' :: rest => 'ヲ' :: hankakuToZenkaku(rest)
        	  case 'ｧ' :: rest => 'ァ' :: hankakuToZenkaku(rest)
        	  case 'ｨ' :: rest => 'ィ' :: hankakuToZenkaku(rest)
        	  case 'ｩ' :: rest => 'ゥ' :: hankakuToZenkaku(rest)
        	  case 'ｪ' :: rest => 'ェ' :: hankakuToZenkaku(rest)
        	  case 'ｫ' :: rest => 'ォ' :: hankakuToZenkaku(rest)
        	  case 'ｬ' :: rest => 'ャ' :: hankakuToZenkaku(rest)
        	  case 'ｭ' :: rest => 'ュ' :: hankakuToZenkaku(rest)
        	  case 'ｮ' :: rest => 'ョ' :: hankakuToZenkaku(rest)
        	  case 'ｯ' :: rest => 'ッ' :: hankakuToZenkaku(rest)
        	  case 'ｰ' :: rest => 'ー' :: hankakuToZenkaku(rest)
        	  case 'ｱ' :: rest => 'ア' :: hankakuToZenkaku(rest)
        	  case 'ｲ' :: rest => 'イ' :: hankakuToZenkaku(rest)
        	  // Each two-character pattern must stay above the single-character case for the same
        	  // base. If the order flips, 'ｳ' alone matches first and the following 'ﾞ' is copied
        	  // through unmerged, so "ｳﾞ" would give "ウﾞ" instead of "ヴ".
        	  case 'ｳ' :: 'ﾞ' :: rest => 'ヴ' :: hankakuToZenkaku(rest)
        	  case 'ｳ' :: rest => 'ウ' :: hankakuToZenkaku(rest)
        	  case 'ｴ' :: rest => 'エ' :: hankakuToZenkaku(rest)
        	  case 'ｵ' :: rest => 'オ' :: hankakuToZenkaku(rest)
        	  case 'ｶ' :: 'ﾞ' :: rest => 'ガ' :: hankakuToZenkaku(rest)
        	  case 'ｶ' :: rest => 'カ' :: hankakuToZenkaku(rest)
        	  case 'ｷ' :: 'ﾞ' :: rest => 'ギ' :: hankakuToZenkaku(rest)
        	  case 'ｷ' :: rest => 'キ' :: hankakuToZenkaku(rest)
        	  case 'ｸ' :: 'ﾞ' :: rest => 'グ' :: hankakuToZenkaku(rest)
        	  case 'ｸ' :: rest => 'ク' :: hankakuToZenkaku(rest)
        	  case 'ｹ' :: 'ﾞ' :: rest => 'ゲ' :: hankakuToZenkaku(rest)
        	  case 'ｹ' :: rest => 'ケ' :: hankakuToZenkaku(rest)
        	  case 'ｺ' :: 'ﾞ' :: rest => 'ゴ' :: hankakuToZenkaku(rest)
        	  case 'ｺ' :: rest => 'コ' :: hankakuToZenkaku(rest)
        	  case 'ｻ' :: 'ﾞ' :: rest => 'ザ' :: hankakuToZenkaku(rest)
        	  case 'ｻ' :: rest => 'サ' :: hankakuToZenkaku(rest)
        	  case 'ｼ' :: 'ﾞ' :: rest => 'ジ' :: hankakuToZenkaku(rest)
        	  case 'ｼ' :: rest => 'シ' :: hankakuToZenkaku(rest)
        	  case 'ｽ' :: 'ﾞ' :: rest => 'ズ' :: hankakuToZenkaku(rest)
        	  case 'ｽ' :: rest => 'ス' :: hankakuToZenkaku(rest)
        	  case 'ｾ' :: 'ﾞ' :: rest => 'ゼ' :: hankakuToZenkaku(rest)
        	  case 'ｾ' :: rest => 'セ' :: hankakuToZenkaku(rest)
        	  case 'ｿ' :: 'ﾞ' :: rest => 'ゾ' :: hankakuToZenkaku(rest)
        	  case 'ｿ' :: rest => 'ソ' :: hankakuToZenkaku(rest)
        	  case 'ﾀ' :: 'ﾞ' :: rest => 'ダ' :: hankakuToZenkaku(rest)
        	  case 'ﾀ' :: rest => 'タ' :: hankakuToZenkaku(rest)
        	  case 'ﾁ' :: 'ﾞ' :: rest => 'ヂ' :: hankakuToZenkaku(rest)
        	  case 'ﾁ' :: rest => 'チ' :: hankakuToZenkaku(rest)
        	  case 'ﾂ' :: 'ﾞ' :: rest => 'ヅ' :: hankakuToZenkaku(rest)
        	  case 'ﾂ' :: rest => 'ツ' :: hankakuToZenkaku(rest)
        	  case 'ﾃ' :: 'ﾞ' :: rest => 'デ' :: hankakuToZenkaku(rest)
        	  case 'ﾃ' :: rest => 'テ' :: hankakuToZenkaku(rest)
        	  case 'ﾄ' :: 'ﾞ' :: rest => 'ド' :: hankakuToZenkaku(rest)
        	  case 'ﾄ' :: rest => 'ト' :: hankakuToZenkaku(rest)
        	  case 'ﾅ' :: rest => 'ナ' :: hankakuToZenkaku(rest)
        	  case 'ﾆ' :: rest => 'ニ' :: hankakuToZenkaku(rest)
        	  case 'ﾇ' :: rest => 'ヌ' :: hankakuToZenkaku(rest)
        	  case 'ﾈ' :: rest => 'ネ' :: hankakuToZenkaku(rest)
        	  case 'ﾉ' :: rest => 'ノ' :: hankakuToZenkaku(rest)
        	  // ﾊ, ﾋ, ﾌ, ﾍ and ﾎ accept either mark, so each has two lookahead cases before its
        	  // plain case. For example "ﾊﾟﾝ" (3 chars) becomes "パン" (2 chars).
        	  case 'ﾊ' :: 'ﾞ' :: rest => 'バ' :: hankakuToZenkaku(rest)
        	  case 'ﾊ' :: 'ﾟ' :: rest => 'パ' :: hankakuToZenkaku(rest)
        	  case 'ﾊ' :: rest => 'ハ' :: hankakuToZenkaku(rest)
        	  case 'ﾋ' :: 'ﾞ' :: rest => 'ビ' :: hankakuToZenkaku(rest)
        	  case 'ﾋ' :: 'ﾟ' :: rest => 'ピ' :: hankakuToZenkaku(rest)
        	  case 'ﾋ' :: rest => 'ヒ' :: hankakuToZenkaku(rest)
        	  case 'ﾌ' :: 'ﾞ' :: rest => 'ブ' :: hankakuToZenkaku(rest)
        	  case 'ﾌ' :: 'ﾟ' :: rest => 'プ' :: hankakuToZenkaku(rest)
        	  case 'ﾌ' :: rest => 'フ' :: hankakuToZenkaku(rest)
        	  case 'ﾍ' :: 'ﾞ' :: rest => 'ベ' :: hankakuToZenkaku(rest)
        	  case 'ﾍ' :: 'ﾟ' :: rest => 'ペ' :: hankakuToZenkaku(rest)
        	  case 'ﾍ' :: rest => 'ヘ' :: hankakuToZenkaku(rest)
        	  case 'ﾎ' :: 'ﾞ' :: rest => 'ボ' :: hankakuToZenkaku(rest)
        	  case 'ﾎ' :: 'ﾟ' :: rest => 'ポ' :: hankakuToZenkaku(rest)
        	  case 'ﾎ' :: rest => 'ホ' :: hankakuToZenkaku(rest)
        	  case 'ﾏ' :: rest => 'マ' :: hankakuToZenkaku(rest)
        	  case 'ﾐ' :: rest => 'ミ' :: hankakuToZenkaku(rest)
        	  case 'ﾑ' :: rest => 'ム' :: hankakuToZenkaku(rest)
        	  case 'ﾒ' :: rest => 'メ' :: hankakuToZenkaku(rest)
        	  case 'ﾓ' :: rest => 'モ' :: hankakuToZenkaku(rest)
        	  case 'ﾔ' :: rest => 'ヤ' :: hankakuToZenkaku(rest)
        	  case 'ﾕ' :: rest => 'ユ' :: hankakuToZenkaku(rest)
        	  case 'ﾖ' :: rest => 'ヨ' :: hankakuToZenkaku(rest)
        	  case 'ﾗ' :: rest => 'ラ' :: hankakuToZenkaku(rest)
        	  case 'ﾘ' :: rest => 'リ' :: hankakuToZenkaku(rest)
        	  case 'ﾙ' :: rest => 'ル' :: hankakuToZenkaku(rest)
        	  case 'ﾚ' :: rest => 'レ' :: hankakuToZenkaku(rest)
        	  case 'ﾛ' :: rest => 'ロ' :: hankakuToZenkaku(rest)
        	  case 'ﾜ' :: rest => 'ワ' :: hankakuToZenkaku(rest)
        	  case 'ﾝ' :: rest => 'ン' :: hankakuToZenkaku(rest)
        	  // A mark with no base that accepts it falls through here and stays half-width. This
        	  // covers a leading 'ﾞ' or the one in "ﾅﾞ", which gives "ナﾞ".
        	  case c :: rest => c :: hankakuToZenkaku(rest)
      }
    }

  
}
